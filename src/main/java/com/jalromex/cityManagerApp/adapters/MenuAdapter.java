/*
 * Binds Menu entries to list rows, filling name, image, description, level, quantity and price.
 * Each optional field is hidden when its value is zero or null and shown again otherwise. Recycled
 * row views need this, since they keep the visibility and text of the item they showed before.
 */
package com.jalromex.cityManagerApp.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalromex.cityManagerApp.R;
import com.jalromex.cityManagerApp.objetos.Imagens;
import com.jalromex.cityManagerApp.objetos.Menu;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<Menu> {

    public MenuAdapter(@NonNull Context context, int resource, @NonNull List<Menu> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A row is inflated only without a recycled view; the context must be an Activity for the
        // cast.
        if (convertView == null) {
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.campanha_menu_item_view, parent, false);
        }

        TextView nomeTextView = convertView.findViewById(R.id.item);
        ImageView imageView = convertView.findViewById(R.id.image);
        TextView descTextView = convertView.findViewById(R.id.descricao);
        TextView precoTextView = convertView.findViewById(R.id.price);
        TextView nivelTextView = convertView.findViewById(R.id.nivel);
        TextView quantidadeTextView = convertView.findViewById(R.id.quantidade);

        Menu menu1 = getItem(position);
        nomeTextView.setText(menu1.getNome());
        // Image 0 means no image.
        if (menu1.getImagem() != 0) {
            imageView.setImageResource(Imagens.getImageResById(getContext(), menu1.getImagem()));
        } else {
            // Clearing the drawable stops a recycled row from showing the previous item's image.
            imageView.setImageDrawable(null);
        }

        if (menu1.getDescricao() == null) {
            // INVISIBLE keeps the field's space in the row, so hidden fields do not shift the
            // others.
            descTextView.setVisibility(View.INVISIBLE);
        } else {
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setText(menu1.getDescricao());
        }
        if (menu1.getNivel_upg() == 0) {
            nivelTextView.setVisibility(View.INVISIBLE);
        } else {
            nivelTextView.setVisibility(View.VISIBLE);
            // A level of 2 shows the nv string followed by 2.
            nivelTextView.setText(getContext().getResources().getString(R.string.nv) + menu1.getNivel_upg());
        }

        if (menu1.getQuantidade() == 0) {
            quantidadeTextView.setVisibility(View.INVISIBLE);
        } else {
            quantidadeTextView.setVisibility(View.VISIBLE);
            // A quantity of 3 shows as "x 3".
            quantidadeTextView.setText("x " + menu1.getQuantidade());
        }

        if (menu1.getPreco() == 0) {
            precoTextView.setVisibility(View.INVISIBLE);
        } else {
            precoTextView.setVisibility(View.VISIBLE);
            // A price of 150 shows as "150 C".
            precoTextView.setText(String.valueOf(menu1.getPreco()) + " C");
        }

        return convertView;
    }
}
