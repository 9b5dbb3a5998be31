/*
 * Pairs two int ids, filho and pai, as one child-to-parent link record.
 */
package com.jalromex.cityManagerApp.objetos;

public class TipoPai {
    private int filho;
    private int pai;

    public int getFilho() {
        return filho;
    }

    public void setFilho(int filho) {
        this.filho = filho;
    }

    public int getPai() {
        return pai;
    }

    public void setPai(int pai) {
        this.pai = pai;
    }

    /**
     * Takes the child id first and the parent id second.
     */
    public TipoPai(int filho, int pai) {
        this.filho = filho;
        this.pai = pai;
    }
    /**
     * Both ids stay 0 until set.
     */
    public TipoPai(){

    }
}
