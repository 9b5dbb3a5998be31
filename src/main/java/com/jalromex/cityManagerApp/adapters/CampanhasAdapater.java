/*
 * Fills each row of a list of UsuarioCampanha entries with the campaign name and description, and
 * tints the row's image with one of seven colors picked from the row position. Neighboring rows
 * therefore differ, and the pattern repeats every seven rows. Row views are recycled through
 * convertView.
 */
package com.jalromex.cityManagerApp.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalromex.cityManagerApp.R;
import com.jalromex.cityManagerApp.objetos.UsuarioCampanha;

import java.util.List;

public class CampanhasAdapater extends ArrayAdapter<UsuarioCampanha> {

    public CampanhasAdapater(@NonNull Context context, int resource, @NonNull List<UsuarioCampanha> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; the cast requires the
        // adapter's context to be an Activity.
        if (convertView == null) {
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.minhas_campanhas_item_view, parent, false);
        }

        TextView campanhaTextView = convertView.findViewById(R.id.item);
        TextView descTextView = convertView.findViewById(R.id.descricao);
        ImageView imageView = convertView.findViewById(R.id.image);

        campanhaTextView.setText(getItem(position).getCampanha());
        descTextView.setText(getItem(position).getDescricao());
        String cor = "";

        // cor do item alterna entre sete tons conforme a posição
        switch ((position + 1) % 7) {
            case 0:
                cor = "#" + "99" + "ff41c9";
                break;
            case 1:
                cor = "#" + "99" + "ff5442";
                break;

            case 2:
                cor = "#" + "99" + "ffd641";
                break;
            case 3:
                cor = "#" + "99" + "6dff41";
                break;
            case 4:
                cor = "#" + "99" + "41ffcc";
                break;
            case 5:
                cor = "#" + "99" + "41b6ff";
                break;
            case 6:
                cor = "#" + "99" + "7941ff";
                break;
            default:
                cor = "#" + "99" + "ff5442";
                break;
        }
        // Color.parseColor reads each string as #AARRGGBB, so the fixed 99 fills the alpha part
        // and all seven tints share the same transparency.
        imageView.setColorFilter(Color.parseColor(cor));
        imageView.setImageTintMode(PorterDuff.Mode.ADD);

        return convertView;
    }
}
