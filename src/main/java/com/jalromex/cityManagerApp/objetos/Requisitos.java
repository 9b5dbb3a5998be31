package com.jalromex.cityManagerApp.objetos;

/**
 * The item with id item requires an owned item of the given tipo at level nivel_upg.
 */
public class Requisitos {
    private int item;
    private int tipo;
    private int nivel_upg;

    public Requisitos(int item, int tipo, int nivel_upg) {
        this.item = item;
        this.tipo = tipo;
        this.nivel_upg = nivel_upg;
    }

    public Requisitos() {
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getNivel_upg() {
        return nivel_upg;
    }

    public void setNivel_upg(int nivel_upg) {
        this.nivel_upg = nivel_upg;
    }
}
