/*
 * Shows a borderless dialog with a title, one or two text inputs and up to three buttons, built
 * from the custom_dialog layout. The view fields are looked up only in onCreate, which Dialog runs
 * during the first show(), so every setter and getter here must be called after show() or it hits
 * a null view. By default btn1 and btn2 route to onClick, which closes the dialog; callers can
 * swap in their own listeners and read the typed text through the getters.
 */
package com.jalromex.cityManagerApp.comuns;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalromex.cityManagerApp.R;

public class CustomDialogClass extends Dialog implements
        android.view.View.OnClickListener {

    private Activity activity;
    private Dialog dialog;
    private Button btn1, btn2, btn3;

    private LinearLayout wrpButtons;
    private EditText etResposta, etResposta2;
    private TextView titulo1, titulo2;
    private String resposta, titulo, textBtn1, textBtn2;
    private LinearLayout wrpResp1, wrpResp2;

    /**
     * Only stores the texts, because the views do not exist yet; onCreate applies them later.
     */
    public CustomDialogClass(Activity a, String titulo, String textoBtn1, String textoBtn2) {
        super(a);
        this.activity = a;
        this.titulo = titulo;
        this.textBtn1 = textoBtn1;
        this.textBtn2 = textoBtn2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        titulo1 = findViewById(R.id.titulo);
        etResposta = findViewById(R.id.resposta);

        titulo2 = findViewById(R.id.titulo2);
        etResposta2 = findViewById(R.id.resposta2);

        wrpResp1 = findViewById(R.id.wrapper_resp1);
        wrpResp2 = findViewById(R.id.wrapper_resp2);
        wrpButtons = findViewById(R.id.wrapper_buttons);
        // btn3 gets no listener here, so it does nothing until setOnClickBtn3 is called.
        btn1.setOnClickListener(this);
        btn1.setText(textBtn1);
        btn2.setOnClickListener(this);
        btn2.setText(textBtn2);
        titulo1.setText(titulo);
        etResposta.requestFocus();
    }

    /**
     * Replaces the dialog's own listener, so the button no longer dismisses by itself; the new
     * listener must call dismiss if the dialog should close.
     */
    public void setOnClickBtn1(View.OnClickListener listener) {
        btn1.setOnClickListener(listener);
    }

    public void setOnClickBtn2(View.OnClickListener listener) {
        btn2.setOnClickListener(listener);
    }

    public void setOnClickBtn3(View.OnClickListener listener) {
        btn3.setOnClickListener(listener);
    }

    /**
     * String.valueOf turns the field's Editable into a String of the current text, empty if
     * nothing was typed.
     */
    public String getValorResposta() {
        return String.valueOf(etResposta.getText());
    }

    public String getValorResposta2() {
        return String.valueOf(etResposta2.getText());
    }

    /**
     * INVISIBLE keeps the field's space in the layout, unlike GONE.
     */
    public void hideInput() {
        etResposta.setVisibility(View.INVISIBLE);
    }

    public void hideButton1() {
        btn1.setVisibility(View.INVISIBLE);
    }

    public void hideButton2() {
        btn2.setVisibility(View.INVISIBLE);
    }

    public void showResp2() {
        wrpResp2.setVisibility(View.VISIBLE);
    }

    public void setTextResp2(String string) {
        titulo2.setText(string);
    }

    /**
     * Stacks the buttons first so three fit, each stretched to the dialog's width.
     */
    public void showBtn3() {
        setWrapperButtonsVertical();
        btn3.setVisibility(View.VISIBLE);
    }

    private void setWrapperButtonsVertical() {
        wrpButtons.setOrientation(LinearLayout.VERTICAL);

        btn1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btn2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btn3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTextBtn3(String text) {
        btn3.setText(text);
    }

    public void switchTextType(boolean inputNumerico) {
        if (inputNumerico)
            etResposta.setInputType(InputType.TYPE_CLASS_NUMBER);
        else
            etResposta.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public void switchTextType2(boolean inputNumerico) {
        if (inputNumerico)
            etResposta2.setInputType(InputType.TYPE_CLASS_NUMBER);
        else
            etResposta2.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void onClick(View v) {
        // Records SIM for btn1 or NAO for btn2; the trailing dismiss then closes the dialog for
        // every id, including ones not listed.
        switch (v.getId()) {
            case R.id.btn1:
                resposta = "SIM";
                dismiss();
                break;
            case R.id.btn2:
                resposta = "NAO";
                dismiss();
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * Calls show first so onCreate has built the views that hideInput and hideButton1 then change;
     * the result is a message with a single OK button, which closes the dialog through onClick.
     */
    public static void dialogOK(Activity activity, String msg) {
        CustomDialogClass cdd = new CustomDialogClass(activity, msg, "", "OK");
        cdd.show();
        cdd.hideInput();
        cdd.hideButton1();
    }
}
