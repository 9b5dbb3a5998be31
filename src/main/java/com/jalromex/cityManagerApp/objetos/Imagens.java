/*
 * Maps a 1-based image number to an Android drawable resource id by picking a name from a fixed
 * list and resolving it through the app's resources.
 */
package com.jalromex.cityManagerApp.objetos;

import android.content.Context;

import com.jalromex.cityManagerApp.activities.CampanhaActivity;

public class Imagens {
    static String[] imagesList = {"img_cabana1","img_fonte1","img_animais1","img_alquimista1","img_espada1","img_joia1", "img_city1"};

    // imageId começa em 1
    public static int getImageResById(Context context, int imageId) {
        // Subtracting one maps 1 to index 0 ("img_cabana1") and 7 to index 6 ("img_city1"), so 0,
        // negatives or anything above 7 throw ArrayIndexOutOfBoundsException.
        String imageName =  imagesList[imageId-1];
        // getIdentifier returns 0 if no drawable with that name exists in the package.
        return context.getResources().getIdentifier(imageName, "drawable", CampanhaActivity.PACKAGE_NAME);
    }
}
