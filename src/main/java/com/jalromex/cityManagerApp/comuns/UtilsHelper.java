/*
 * Gathers static helpers: login checks against the Facebook and Google sign-in SDKs, and builders
 * for fixed catalogue tables. The tables cross-reference by number: Menu entries carry ids 1 to
 * 42, Requisitos rows point back at those ids, and the ninth Menu argument, the Requisitos second
 * value and the TipoPai values all match Tipo ids 1 to 11. Every builder makes a fresh array of
 * new objects on each call, so callers may change what they get without affecting later results.
 * Adding an entry means editing the array length and the related tables together.
 */
package com.jalromex.cityManagerApp.comuns;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.jalromex.cityManagerApp.R;
import com.jalromex.cityManagerApp.activities.FragmentActivity;
import com.jalromex.cityManagerApp.objetos.Limites;
import com.jalromex.cityManagerApp.objetos.Menu;
import com.jalromex.cityManagerApp.objetos.Requisitos;
import com.jalromex.cityManagerApp.objetos.Tipo;
import com.jalromex.cityManagerApp.objetos.TipoPai;

public class UtilsHelper {

    public static final String TAG = "Test";

    /**
     * AccessToken.getCurrentAccessToken returns null when no Facebook session is held, so any
     * non-null token counts as logged in; the token's expiry is not checked here.
     */
    public static boolean isLoggedInFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    /**
     * GoogleSignIn.getLastSignedInAccount returns null when no account has signed in on this
     * device.
     */
    public static boolean isSignedInGoogle(Activity activity) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        return account != null;
    }

    /**
     * Returns null when no token is held; even with a token the SDK profile can be null, so
     * callers must check the result either way.
     */
    public static Profile getFacebookProfile() {
        if (isLoggedInFacebook()) {
            return Profile.getCurrentProfile();
        }
        return null;
    }

    /**
     * Asks the Google SDK twice, once to test and once to return; both calls yield the last
     * signed-in account, so the result is that account or null.
     */
    public static GoogleSignInAccount getGoogleProfile(Activity activity) {
        if (isSignedInGoogle(activity)) {
            return GoogleSignIn.getLastSignedInAccount(activity);
        }
        return null;
    }

    /**
     * Builds entries with ids 1 to 42, each stored at index id minus 1. Names and descriptions
     * come from string resources through FragmentActivity.fragmentActivityContext, which must
     * already hold a context, or the first getResources call throws a NullPointerException.
     */
    public static Menu[] retornaListaMenu() {
        // The length must equal the number of assignments below: a larger array would leave
        // trailing null slots and a smaller one throws ArrayIndexOutOfBoundsException.
        Menu[] listaMenu = new Menu[42];
        // For ids 1 to 5 every numeric argument except the fifth is zero, unlike all later
        // entries.
        listaMenu[0] = new Menu(1, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.pavimento), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_pavimento), 0, 7, 0, 0, 0, 0);
        listaMenu[1] = new Menu(2, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.construcoes), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_construcoes), 0, 1, 0, 0, 0, 0);
        listaMenu[2] = new Menu(3, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.decoracoes), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_decoracoes), 0, 2, 0, 0, 0, 0);
        listaMenu[3] = new Menu(4, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.lendas), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_lendas), 0, 5, 0, 0, 0, 0);
        listaMenu[4] = new Menu(5, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.animais), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_animais), 0, 3, 0, 0, 0, 0);

        // Ids 6 to 13 form one chain: the eighth argument climbs from 1 to 8, the ninth stays 1
        // (the Pavimento id in retornaListaTipos), and the fourth grows from 1 to 2000.
        listaMenu[5] = new Menu(6, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.povoado), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_povoado), 1, 7, 1, 1, 1, 1);
        listaMenu[6] = new Menu(7, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.vilarejo), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_vilarejo), 5, 7, 1, 1, 2, 1);
        listaMenu[7] = new Menu(8, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.vila), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_vila), 10, 7, 1, 1, 3, 1);
        listaMenu[8] = new Menu(9, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.grande_vila), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_grande_vila), 25, 7, 1, 1, 4, 1);
        listaMenu[9] = new Menu(10, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.cidade_pequena), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_cidade_pequena), 50, 7, 1, 1, 5, 1);
        listaMenu[10] = new Menu(11, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.cidade_mediana), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_cidade_mediana), 100, 7, 1, 1, 6, 1);
        listaMenu[11] = new Menu(12, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.cidade_grande), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_cidade_grande), 500, 7, 1, 1, 7, 1);
        listaMenu[12] = new Menu(13, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.cidade_estado), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_cidade_estado), 2000, 7, 1, 1, 8, 1);

        // Ids 14 to 18 follow the same pattern with eighth arguments 1 to 5 and ninth argument 2,
        // the Construções id.
        listaMenu[13] = new Menu(14, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.cabana), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_cabana), 1, 1, 1, 2, 1, 2);
        listaMenu[14] = new Menu(15, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.casa_pequena), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_casa_pequena), 5, 1, 1, 2, 2, 2);
        listaMenu[15] = new Menu(16, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.casa_mediana), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_casa_mediana), 10, 1, 1, 2, 3, 2);
        listaMenu[16] = new Menu(17, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.casa_grande), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_casa_grande), 50, 1, 1, 2, 4, 2);
        listaMenu[17] = new Menu(18, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.mansao), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_mansao), 300, 1, 1, 2, 5, 2);

        // For ids 19 to 36 each name appears three times with eighth arguments 1, 2 and 3, and the
        // ninth argument equals the Tipo id of the same name, for example 6 for Ferreiro and 11
        // for Quartel.
        listaMenu[18] = new Menu(19, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.ferreiro), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_ferreiro), 10, 1, 1, 2, 1, 6);
        listaMenu[19] = new Menu(20, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.ferreiro), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_ferreiro), 25, 1, 1, 2, 2, 6);
        listaMenu[20] = new Menu(21, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.ferreiro), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_ferreiro), 100, 1, 1, 2, 3, 6);

        listaMenu[21] = new Menu(22, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.alquimista), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_alquimista), 10, 4, 1, 2, 1, 7);
        listaMenu[22] = new Menu(23, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.alquimista), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_alquimista), 25, 4, 1, 2, 2, 7);
        listaMenu[23] = new Menu(24, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.alquimista), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_alquimista), 100, 4, 1, 2, 3, 7);

        listaMenu[24] = new Menu(25, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.joalheiro), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_joalheiro), 10, 6, 1, 2, 1, 8);
        listaMenu[25] = new Menu(26, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.joalheiro), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_joalheiro), 25, 6, 1, 2, 2, 8);
        listaMenu[26] = new Menu(27, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.joalheiro), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_joalheiro), 100, 6, 1, 2, 3, 8);

        listaMenu[27] = new Menu(28, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.mago_local), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_mago_local), 10, 1, 1, 2, 1, 9);
        listaMenu[28] = new Menu(29, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.mago_local), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_mago_local), 25, 1, 1, 2, 2, 9);
        listaMenu[29] = new Menu(30, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.mago_local), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_mago_local), 100, 1, 1, 2, 3, 9);

        listaMenu[30] = new Menu(31, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.central_governo), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_central_governo), 15, 1, 1, 2, 1, 10);
        listaMenu[31] = new Menu(32, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.central_governo), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_central_governo), 60, 1, 1, 2, 2, 10);
        listaMenu[32] = new Menu(33, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.central_governo), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_central_governo), 150, 1, 1, 2, 3, 10);

        // Only this chain gives each step its own description resource; the chains above reuse one
        // description per name.
        listaMenu[33] = new Menu(34, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.quartel), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_quartel1), 20, 5, 1, 2, 1, 11);
        listaMenu[34] = new Menu(35, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.quartel), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_quartel2), 70, 5, 1, 2, 2, 11);
        listaMenu[35] = new Menu(36, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.quartel), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_quartel3), 200, 5, 1, 2, 3, 11);

        // Ids 37 to 39 reuse ninth argument 2 and eighth arguments 1 to 3, the same pairs as ids
        // 14 to 16, so a lookup by those two arguments alone matches two entries; ids 40 to 42 use
        // 3, the Decorações id, in both the seventh and ninth arguments.
        listaMenu[36] = new Menu(37, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.praca_pequena), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_praca_pequena), 5, 1, 1, 2, 1, 2);
        listaMenu[37] = new Menu(38, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.praca_media), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_praca_media), 20, 1, 1, 2, 2, 2);
        listaMenu[38] = new Menu(39, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.praca_grande), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_praca_grande), 50, 1, 1, 2, 3, 2);

        listaMenu[39] = new Menu(40, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.enfeite_pequeno), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_enfeite_pequeno), 5, 2, 1, 3, 1, 3);
        listaMenu[40] = new Menu(41, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.enfeite_medio), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_enfeite_medio), 10, 2, 1, 3, 2, 3);
        listaMenu[41] = new Menu(42, FragmentActivity.fragmentActivityContext.getResources().getString(R.string.enfeite_grande), FragmentActivity.fragmentActivityContext.getResources().getString(R.string.desc_enfeite_grande), 20, 2, 1, 3, 3, 3);

        return listaMenu;
    }

    /**
     * Tipo ids run 1 to 11 at index id minus 1. The flag is true exactly for ids 1 and 6 to 11,
     * the same ids that appear as Requisitos second values. Names are literal strings rather than
     * resources, so they are not translated along with the Menu texts.
     */
    public static Tipo[] retornaListaTipos() {
        Tipo[] listaTipos = new Tipo[11];
        listaTipos[0] = new Tipo(1, "Pavimento", true);
        listaTipos[1] = new Tipo(2, "Construções", false);
        listaTipos[2] = new Tipo(3, "Decorações", false);
        listaTipos[3] = new Tipo(4, "Lendas", false);
        listaTipos[4] = new Tipo(5, "Animais", false);
        listaTipos[5] = new Tipo(6, "Ferreiro", true);
        listaTipos[6] = new Tipo(7, "Alquimista", true);
        listaTipos[7] = new Tipo(8, "Joalheiro", true);
        listaTipos[8] = new Tipo(9, "Mago Local", true);
        listaTipos[9] = new Tipo(10, "Central de governo", true);
        listaTipos[10] = new Tipo(11, "Quartel", true);
        return listaTipos;
    }

    /**
     * Each row pairs Tipo ids 2, 3 and 5 with id 1; ids 4 and 6 to 11 get no row.
     */
    public static TipoPai[] retornaListaTiposPai() {
        TipoPai[] listaTiposPai = new TipoPai[3];
        listaTiposPai[0] = new TipoPai(2, 1);
        listaTiposPai[1] = new TipoPai(3, 1);
        listaTiposPai[2] = new TipoPai(5, 1);
        return listaTiposPai;
    }

    /**
     * Every first value is a Menu id from 14 to 42, and one id can have several rows, such as id
     * 20 with rows for Tipo 1 and Tipo 6. The third value matches an eighth argument among the
     * Menu entries whose ninth argument equals the second value; for example (17, 1, 6) lines up
     * with id 11, which has ninth argument 1 and eighth argument 6.
     */
    public static Requisitos[] retornaListaRequisitos() {
        // As with the menu array, the length must match the 44 assignments, or slots stay null or
        // an index throws.
        Requisitos[] listaRequisitos = new Requisitos[44];
        listaRequisitos[0] = new Requisitos(14, 1, 1);
        listaRequisitos[1] = new Requisitos(15, 1, 2);
        listaRequisitos[2] = new Requisitos(16, 1, 3);
        listaRequisitos[3] = new Requisitos(17, 1, 6);
        listaRequisitos[4] = new Requisitos(18, 1, 8);
        listaRequisitos[5] = new Requisitos(19, 1, 4);
        listaRequisitos[6] = new Requisitos(20, 1, 4);
        listaRequisitos[7] = new Requisitos(20, 6, 1);
        listaRequisitos[8] = new Requisitos(21, 1, 4);
        listaRequisitos[9] = new Requisitos(21, 6, 2);
        listaRequisitos[10] = new Requisitos(22, 1, 4);
        listaRequisitos[11] = new Requisitos(23, 1, 4);
        listaRequisitos[12] = new Requisitos(23, 7, 1);
        listaRequisitos[13] = new Requisitos(24, 1, 4);
        listaRequisitos[14] = new Requisitos(24, 7, 2);
        listaRequisitos[15] = new Requisitos(25, 1, 4);
        listaRequisitos[16] = new Requisitos(26, 1, 4);
        listaRequisitos[17] = new Requisitos(26, 8, 1);
        listaRequisitos[18] = new Requisitos(27, 1, 4);
        listaRequisitos[19] = new Requisitos(27, 8, 2);
        listaRequisitos[20] = new Requisitos(28, 1, 4);
        listaRequisitos[21] = new Requisitos(29, 1, 4);
        listaRequisitos[22] = new Requisitos(29, 9, 1);
        listaRequisitos[23] = new Requisitos(30, 1, 4);
        listaRequisitos[24] = new Requisitos(30, 9, 2);
        listaRequisitos[25] = new Requisitos(31, 1, 4);
        listaRequisitos[26] = new Requisitos(32, 1, 4);
        listaRequisitos[27] = new Requisitos(32, 10, 1);
        listaRequisitos[28] = new Requisitos(33, 1, 4);
        listaRequisitos[29] = new Requisitos(33, 10, 2);
        listaRequisitos[30] = new Requisitos(34, 1, 4);
        listaRequisitos[31] = new Requisitos(35, 1, 4);
        listaRequisitos[32] = new Requisitos(35, 11, 1);
        listaRequisitos[33] = new Requisitos(36, 1, 4);
        listaRequisitos[34] = new Requisitos(36, 11, 2);
        // Ids 34 to 36 get a further row against Tipo 10 here, after their Tipo 11 rows, so
        // finding all rows for one id means scanning the whole array rather than stopping at the
        // first block.
        listaRequisitos[35] = new Requisitos(34, 10, 1);
        listaRequisitos[36] = new Requisitos(35, 10, 2);
        listaRequisitos[37] = new Requisitos(36, 10, 3);
        // Ids 37 to 42 have only a Tipo 1 row each, with third values 1, 4 and 6 in each group of
        // three.
        listaRequisitos[38] = new Requisitos(37, 1, 1);
        listaRequisitos[39] = new Requisitos(38, 1, 4);
        listaRequisitos[40] = new Requisitos(39, 1, 6);
        listaRequisitos[41] = new Requisitos(40, 1, 1);
        listaRequisitos[42] = new Requisitos(41, 1, 4);
        listaRequisitos[43] = new Requisitos(42, 1, 6);
        return listaRequisitos;
    }

    /**
     * All eight rows have first value 1; the second value runs 1 to 8, the same range as the
     * eighth Menu argument in the Tipo 1 chain, and the third value grows from 3 to 50.
     */
    public static Limites[] retornaListaLimites() {
        Limites[] listaLimites = new Limites[8];
        listaLimites[0] = new Limites(1, 1, 3);
        listaLimites[1] = new Limites(1, 2, 6);
        listaLimites[2] = new Limites(1, 3, 10);
        listaLimites[3] = new Limites(1, 4, 15);
        listaLimites[4] = new Limites(1, 5, 20);
        listaLimites[5] = new Limites(1, 6, 30);
        listaLimites[6] = new Limites(1, 7, 40);
        listaLimites[7] = new Limites(1, 8, 50);
        return listaLimites;
    }
}
