/*
 * Stores a limit value keyed by a type number and an upgrade level, as three ints set through the
 * constructor or the setters.
 */
package com.jalromex.cityManagerApp.objetos;

public class Limites {
    private int tipo;
    private int nivel_upg;
    private int limite;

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

    public int getLimite() {
        return limite;
    }

    public void setLimite(int limite) {
        this.limite = limite;
    }

    /**
     * Arguments are tipo, nivel_upg, limite in that order; all three are ints, so swapped
     * arguments still compile.
     */
    public Limites(int tipo, int nivel_upg, int limite) {
        this.tipo = tipo;
        this.nivel_upg = nivel_upg;
        this.limite = limite;
    }

    /**
     * All three fields stay 0 until their setters are called.
     */
    public Limites() {
    }
}
