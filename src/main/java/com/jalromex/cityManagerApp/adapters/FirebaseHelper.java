/*
 * Reads and writes the campaign data kept in Cloud Firestore. It seeds a campaign's tipo, tipoPai,
 * menu, requisitos and limites collections from UtilsHelper lists, and links the signed-in user to
 * a campaign through two mirror documents, campanhas/{cod}/users/{user} and
 * users/{user}/campanhas/{cod}. It also adds and removes inventory items, changes and displays the
 * user's balance, and deletes a campaign's seeded collections. The user id comes from the Facebook
 * or Google login flags on FragmentActivity. Firestore calls are asynchronous, so methods return
 * before their writes land and follow-up work runs in completion listeners, while the static
 * balance cache and listener are shared by all instances.
 */
package com.jalromex.cityManagerApp.adapters;

import android.support.annotation.NonNull;
import android.widget.TextView;

import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.jalromex.cityManagerApp.R;
import com.jalromex.cityManagerApp.activities.FragmentActivity;
import com.jalromex.cityManagerApp.activities.InventarioFragment;
import com.jalromex.cityManagerApp.comuns.CustomDialogClass;
import com.jalromex.cityManagerApp.comuns.UtilsHelper;
import com.jalromex.cityManagerApp.objetos.Inventario;
import com.jalromex.cityManagerApp.objetos.Menu;
import com.jalromex.cityManagerApp.objetos.UsuarioCampanha;

import javax.annotation.Nullable;

public class FirebaseHelper {

    /**
     * Holds the default Firestore instance; the static methods reach it by building a new helper,
     * which also reapplies the settings from the constructor.
     */
    public FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Last balance delivered by the listener in alteraSaldoView; it is 0 until a snapshot of an
     * existing document arrives, and alteraSaldo does not update it directly.
     */
    private static int saldoAtual;
    /** The balance listener of the last alteraSaldoView call. */
    private static ListenerRegistration saldoListener;

    /**
     * Applies settings with snapshot timestamps enabled to the shared default instance on every
     * construction, the same instance that db holds.
     */
    public FirebaseHelper() {
        FirebaseFirestore.getInstance().setFirestoreSettings(new FirebaseFirestoreSettings.Builder().setTimestampsInSnapshotsEnabled(true).build());
    }

    /**
     * Returns the cached value, which can lag behind the stored balance until the next snapshot
     * arrives.
     */
    public static int getSaldoAtual() {
        return saldoAtual;
    }

    /**
     * Seeds a campaign and returns it at once, before any write completes. With null, a default
     * campaign is built from string resources, the current user id and fixed values, which needs
     * FragmentActivity.fragmentActivityContext to be set. setAtual becomes the campaign's active
     * flag, and because every seed call checks for existing documents, running this again on a
     * seeded campaign leaves stored entries as they are.
     */
    public UsuarioCampanha criarCampanhaBasica(UsuarioCampanha usuarioCampanha, boolean setAtual) {

        //sem campanha informada, usa a campanha padrão
        if (usuarioCampanha == null) {
            usuarioCampanha = new UsuarioCampanha(FragmentActivity.fragmentActivityContext.getResources().getString(R.string.campanha_padrao_nome), getUserId(), 0, "defaultCampaign", FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_campanha_padrao));
        }

        // The link is requested before seeding, but all writes are asynchronous, so their
        // completion order is not fixed.
        relacionaUserCampanha(usuarioCampanha, setAtual);

        //PEGA ARRAY DE TIPOS E INICIA O SETOBJECTARRAY
        setObjectArray("tipo", UtilsHelper.retornaListaTipos(), true, usuarioCampanha.getCodCampanha());
        setObjectArray("tipoPai", UtilsHelper.retornaListaTiposPai(), true, usuarioCampanha.getCodCampanha());

        ////PEGA ARRAY DE MENU E INICIA O SETOBJECTARRAY
        setObjectArray("menu", UtilsHelper.retornaListaMenu(), true, usuarioCampanha.getCodCampanha());

        ////PEGA ARRAY DE REQUISITOS E INICIA O SETOBJECTARRAY
        setObjectArray("requisitos", UtilsHelper.retornaListaRequisitos(), true, usuarioCampanha.getCodCampanha());


////PEGA ARRAY DE LIMITES E INICIA O SETOBJECTARRAY
        setObjectArray("limites", UtilsHelper.retornaListaLimites(), true, usuarioCampanha.getCodCampanha());
        return usuarioCampanha;
    }


    /**
     * Writes each object to campanhas/{codCampanha}/{colecao} under a document id equal to its
     * array index, so objects[0] goes to "0" and objects[3] to "3". With checarExiste each id is
     * read first and written only if absent; otherwise each is overwritten. An empty array writes
     * nothing, and the reads for different indexes complete in no set order.
     */
    public void setObjectArray(String colecao, Object[] objects, boolean checarExiste, String codCampanha) {
        int primeiroCod = 0;
        for (Object o : objects) {

            if (checarExiste) {
                // A copy of the counter is taken because the anonymous listener can capture only
                // an effectively final local, and primeiroCod changes before the callback runs.
                int finalPrimeiroCod = primeiroCod;
                //adiciona o item somente se ainda não existir
                db.collection("campanhas").document(codCampanha).collection(colecao).document(String.valueOf(primeiroCod)).get().
                        addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                // A failed read writes nothing.
                                if (task.isSuccessful() && !task.getResult().exists()) {
                                    db.collection("campanhas").document(codCampanha).collection(colecao).
                                            document(String.valueOf(finalPrimeiroCod)).
                                            set(o);
                                }
                            }
                        });
            } else {
                db.collection("campanhas").document(codCampanha).collection(colecao).
                        document(String.valueOf(primeiroCod)).
                        set(o);

            }
            // The counter advances for every object, written or not, so ids keep matching array
            // positions.
            primeiroCod++;
        }
    }

    /**
     * Facebook is checked first, so when both flags are set the Facebook id wins. Returns an empty
     * string when neither flag is set or the matching profile is null.
     */
    public static String getUserId() {
        String userId = "";
        if (FragmentActivity.isLoggedFacebook) {
            Profile facebookProfile = UtilsHelper.getFacebookProfile();
            if (facebookProfile != null) {
                userId = facebookProfile.getId();
            }
        } else if (FragmentActivity.isLoggedGoogle) {
            GoogleSignInAccount account = UtilsHelper.getGoogleProfile(FragmentActivity.fragmentActivityContext);
            if (account != null) {
                userId = account.getId();
            }
        }
        return userId;
    }

    /**
     * Sets the active flag on the object first so it is part of anything written, then creates
     * each mirror link only where that link is missing.
     */
    public void relacionaUserCampanha(UsuarioCampanha usuarioCampanha, boolean campanhaAtual) {

        //Pega informações do usuario para referencia
        final String userId = getUserId();
        usuarioCampanha.setCampanhaAtiva(campanhaAtual);
        // Without a Facebook or Google login nothing is written, though the flag is still set on
        // the passed object.
        if (FragmentActivity.isLoggedFacebook || FragmentActivity.isLoggedGoogle) {

            // Each mirror copy is checked and written on its own. An existing link keeps its
            // stored saldo and active flag, and a failed read writes nothing.
            db.collection("campanhas").document(usuarioCampanha.getCodCampanha()).collection("users").document(userId).get().
                    addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                            if (task.isSuccessful() && !task.getResult().exists()) {
                                db.collection("campanhas").document(usuarioCampanha.getCodCampanha()).collection("users").
                                        document(userId).
                                        set(usuarioCampanha);
                            }
                        }
                    });

            db.collection("users").document(userId).collection("campanhas").document(usuarioCampanha.getCodCampanha()).get().
                    addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                            if (task.isSuccessful() && !task.getResult().exists()) {
                                db.collection("users").document(userId).collection("campanhas").
                                        document(usuarioCampanha.getCodCampanha()).
                                        set(usuarioCampanha);
                            }
                        }
                    });
        }
    }

    /**
     * Looks up inventory documents whose _id field equals codigoProduto and lowers each by one: a
     * quantity above 1 is decremented by a direct set, while a quantity of 1 or less is deleted
     * through the batch. For example 3 becomes 2, and 1 removes the document.
     * inventarioFragment.dialog is dismissed on every path.
     */
    public void removeItemInventario(String codCampanha, final String userId, int codigoProduto, final InventarioFragment inventarioFragment) {
        Query query = db.collection("campanhas").document(codCampanha).collection("inventario").whereEqualTo("_id", codigoProduto);

        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                // The refresh and the dialog below follow only a successful, non-empty query. When
                // nothing matches, the progress dialog just closes.
                if (task.isSuccessful() && !task.getResult().isEmpty()) {
                    WriteBatch batch = db.batch();

                    for (QueryDocumentSnapshot document : task.getResult()) {

                        // The field is turned into text and parsed as an integer, so it must be
                        // present and hold a whole number.
                        if (Integer.valueOf(document.get("quantidade").toString()) > 1) {
                            Inventario inventario = document.toObject(Inventario.class);

                            inventario.setQuantidade((inventario.getQuantidade()) - 1);
                            // These decrement writes are issued on their own, outside the batch,
                            // so the commit below does not include them.
                            document.getReference().set(inventario);
                        } else {
                            batch.delete(document.getReference());
                        }
                    }

                    // The batch can be empty when every match was only decremented; it is still
                    // committed, and its callback drives the refresh.
                    batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The inventory reloads whether or not the commit succeeded; only the
                            // confirmation dialog depends on success.
                            inventarioFragment.carregaInventario();
                            if (task.isSuccessful()) {
                                CustomDialogClass.dialogOK(FragmentActivity.fragmentActivityContext, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.titulo_item_removido));
                            }
                            inventarioFragment.dialog.dismiss();
                        }
                    });
                } else {
                    inventarioFragment.dialog.dismiss();
                }
            }
        });
    }

    /**
     * With isBase, all inventory entries of the menu's tipo are replaced by this one item with
     * quantity 1. Otherwise the quantity is incremented, or set to 1 if the item is new. Listeners
     * added to the returned read run after the write is made.
     */
    public Task<?> insereItemInventario(String codCampanha, final String userId, final Menu menu, final boolean isBase) {
        if (isBase) {
            // The batch is made outside the callback and declared final so the listener can fill
            // and commit it.
            final WriteBatch batch = db.batch();
            // The returned task is the read of the menu documents with this tipo, not the batch
            // commit.
            return db.collection("campanhas").document(codCampanha).collection("menu").
                    whereEqualTo("tipo", menu.getTipo()).get().
                    addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {

                            // A failed or empty query writes nothing, so the new item is not added
                            // either.
                            if (task.isSuccessful() && !task.getResult().isEmpty()) {

                                //remove todos os item do mesmo tipo
                                for (QueryDocumentSnapshot document : task.getResult()) {

                                    // Inventory documents are addressed by the item's _id.
                                    batch.delete(db.collection("campanhas").document(codCampanha).collection("inventario").document(String.valueOf(document.toObject(Menu.class).get_id())));

                                }
                                //refaz referencia
                                DocumentReference ref = db.collection("campanhas").document(codCampanha).collection("inventario").
                                        document(String.valueOf(menu.get_id()));

                                //ADDICIONA SOMENTE UM (BASE)
                                final Inventario inventario = new Inventario(menu.get_id(), 1, menu);
                                batch.set(ref, inventario);
                                // The deletes and the new set go out in one commit, so they
                                // succeed or fail together.
                                batch.commit();
                            }
                        }
                    });


        } else {

            // Read-modify-write on the item's inventory document: an existing quantity of 2 is
            // saved as 3, a missing document starts at 1, and a failed read writes nothing.
            DocumentReference docRef = db.collection("campanhas").document(codCampanha).collection("inventario").
                    document(String.valueOf(menu.get_id()));
            return docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();

                        if (document.exists()) {
                            Inventario in = document.toObject(Inventario.class);
                            // The whole entry is rewritten from the current menu, so its other
                            // fields follow menu, not the stored values.
                            db.collection("campanhas").document(codCampanha).collection("inventario").document(String.valueOf(menu.get_id()))
                                    .set(new Inventario(menu.get_id(), in.getQuantidade() + 1, menu));
                        } else {
                            db.collection("campanhas").document(codCampanha).collection("inventario").document(String.valueOf(menu.get_id()))
                                    .set(new Inventario(menu.get_id(), 1, menu));
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows 0 first, then keeps the label and saldoAtual in step with the stored balance through a
     * snapshot listener. It replaces the previous call's listener, so only the label of the screen
     * that called last, on being shown, is kept in step.
     */
    public static void alteraSaldoView(TextView tv, final String codCampanha) {
        if (tv != null) {
            // The label reads the saldo string followed by " : 0 C" until the listener delivers a
            // value.
            tv.setText(FragmentActivity.fragmentActivityContext.getResources().getString(R.string.saldo) + " : 0 C");
        }

        final FirebaseFirestore db = new FirebaseHelper().db;
        final String userId = FirebaseHelper.getUserId();

        // Returning here leaves any earlier listener registered, so the previous label keeps
        // updating.
        if (userId.contentEquals("") || tv == null) {
            return;
        }
        final DocumentReference docRef = db.collection("users").document(userId).collection("campanhas").document(codCampanha);

        // Removing the old registration keeps a single active listener, so earlier TextViews stop
        // receiving updates.
        if (saldoListener != null) {
            saldoListener.remove();
        }
        saldoListener = docRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot,
                                @Nullable FirebaseFirestoreException e) {
                // Listener errors are ignored; the label and saldoAtual keep their last values.
                if (e != null) {
                    return;
                }

                // A missing document leaves the label at its last text; each later change to the
                // document runs this again.
                if (snapshot != null && snapshot.exists()) {

                    UsuarioCampanha uc = snapshot.toObject(UsuarioCampanha.class);

                    saldoAtual = uc.getSaldo();

                    // A balance of 120 shows as the saldo string followed by " : 120 C".
                    tv.setText(FragmentActivity.fragmentActivityContext.getResources().getString(R.string.saldo) + " : " + String.valueOf(uc.getSaldo()) + " C");
                }
            }
        });
    }


    /**
     * Sets the user's balance in this campaign and writes the whole usuarioCampanha, whose saldo
     * field is changed in place, to both mirror documents. With incrementar, saldo is added to the
     * value stored under users/{user}/campanhas/{cod}: stored 50 plus 20 writes 70, a negative
     * amount subtracts, and a missing document counts as 0. Otherwise saldo replaces the balance
     * and the writes go out without a read.
     */
    public static void alteraSaldo(final int saldo, final boolean incrementar, final UsuarioCampanha usuarioCampanha) {
        final FirebaseFirestore db = new FirebaseHelper().db;
        final String userId = FirebaseHelper.getUserId();
        if (incrementar) {
            final DocumentReference docRef = db.collection("users").document(userId).collection("campanhas").document(usuarioCampanha.getCodCampanha());
            docRef.get().
                    addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                UsuarioCampanha uc = null;
                                // toObject gives null for a document that does not exist, which
                                // leaves tot at 0 below.
                                if (task.getResult() != null) {
                                    uc = task.getResult().toObject(UsuarioCampanha.class);
                                }
                                int tot = 0;
                                if (uc != null) {
                                    tot = uc.getSaldo();
                                }
                                tot += saldo;
                                usuarioCampanha.setSaldo(tot);
                                // Both mirrors receive the same object, overwriting every field
                                // with the caller's copy, not only saldo.
                                db.collection("campanhas").document(usuarioCampanha.getCodCampanha()).collection("users").
                                        document(userId).
                                        set(usuarioCampanha);
                                db.collection("users").document(userId).collection("campanhas").
                                        document(usuarioCampanha.getCodCampanha()).
                                        set(usuarioCampanha);
                            }
                        }
                    });
        } else {
            usuarioCampanha.setSaldo(saldo);
            db.collection("campanhas").document(usuarioCampanha.getCodCampanha()).collection("users").
                    document(userId).
                    set(usuarioCampanha);
            db.collection("users").document(userId).collection("campanhas").
                    document(usuarioCampanha.getCodCampanha()).
                    set(usuarioCampanha);
        }
    }

    /**
     * Starts deletion of the documents in the five seeded collections; the campaign document and
     * its users and inventario collections are not touched here. Each collection is handled
     * independently, and the method returns before any deletion finishes.
     */
    public void apagaCampanha(String codCampanha) {
        apagaChildCampanha(codCampanha, "limites");
        apagaChildCampanha(codCampanha, "menu");
        apagaChildCampanha(codCampanha, "requisitos");
        apagaChildCampanha(codCampanha, "tipo");
        apagaChildCampanha(codCampanha, "tipoPai");
    }

    /**
     * Each document is deleted with its own call rather than a batch; a failed or empty query
     * deletes nothing.
     */
    private void apagaChildCampanha(String codCampanha, String nomeColection) {
        db.collection("campanhas").document(codCampanha).collection(nomeColection)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful() && !task.getResult().isEmpty()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                document.getReference().delete();
                            }
                        }
                    }
                });
    }
}
